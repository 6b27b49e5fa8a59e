/*
 * Gson-mapped reply of the IP lookup: a status word, plus the address in query.
 */
package api;

import com.google.gson.annotations.SerializedName;

public class IpInfo {
    @SerializedName("status")
    public String status;
    @SerializedName("query")
    public String query;
}
