#!/usr/bin/env bash
# Build step that Maven has no plugin for here: puts the AARs' classes on the class path, links the
# app's and the AARs' resources with Debian's aapt (R classes and target/resources.ap_), tells
# Robolectric where they are, and makes the catalog stand-in's certificate and hosts file.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res=()
pkgs=()
for aar in "$t"/aar/main/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
# AARs that only the tests use (Robolectric's androidx.test parts)
for aar in "$t"/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] && continue
    d="$t/aar-x/test-$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=lanvanix.allvidplay.musichdplayer
EOF

# The catalog hosts resolve to this machine; the stand-in's own certificate is trusted.
printf '127.0.0.1 localhost apps-backend.example apps.example\n' > "$t/hosts"
if [ ! -f "$t/catalog-trust.jks" ]; then
    keytool -genkeypair -alias catalog -keyalg RSA -keysize 2048 -validity 3650 -dname CN=apps-backend.example \
        -ext SAN=dns:apps-backend.example,dns:apps.example -keystore "$t/catalog.jks" \
        -storepass changeit -keypass changeit -noprompt
    keytool -exportcert -alias catalog -keystore "$t/catalog.jks" -storepass changeit -file "$t/catalog.cer"
    keytool -importcert -alias catalog -file "$t/catalog.cer" -keystore "$t/catalog-trust.jks" \
        -storepass changeit -noprompt
fi
