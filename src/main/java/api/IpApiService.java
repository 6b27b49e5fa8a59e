/*
 * Retrofit interface for one GET request on the base URL, answered with an IpInfo.
 */
package api;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IpApiService {
    /**
     * The base URL itself, which answers with the caller's public IP.
     */
    @GET(".")
    Call<IpInfo> getIpInfo();
}
