#!/usr/bin/env bash
# Unpacks the AARs, makes R with aapt and the AIDL interfaces with aidl (see README).
set -euo pipefail
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$GEN"
mkdir -p "$T/aar-unpacked" "$GEN" "$T/classes"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
decl=$T/aidl-declarations.aidl
printf '%s\n' 'parcelable android.os.Bundle;' 'parcelable android.os.ParcelFileDescriptor;' \
    'interface unified.vpn.sdk.IRemoteVpnStateListener;' > "$decl"
for p in VpnState ExceptionContainer AppPolicy ConnectionStatus TrafficStats NotificationData VpnServiceCredentials; do
    echo "parcelable unified.vpn.sdk.$p;" >> "$decl"
done
find src/main/aidl -name '*.aidl' -exec aidl -p"$decl" -Isrc/main/aidl -o"$GEN" {} \;
