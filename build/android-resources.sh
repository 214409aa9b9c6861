#!/usr/bin/env bash
# What Maven can't do for an Android app, run by the pom before compiling: unpacks the aars'
# classes onto the classpath, makes R (for the app and each library) and the resources apk with
# Debian's aapt, writes Robolectric's test config, and makes the TTS stand-in's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/test-aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# unpack AAR_DIR CLASSES_DIR: classes.jar and libs/*.jar of each aar onto the classpath.
unpack() {
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

packages=()
resources=()
for aar in "$T"/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unpack "$dir" "$T/classes"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        # aapt v1 rejects the short <id name="x"/> form.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        resources+=(-S "$dir/res")
    fi
done
for aar in "$T"/test-aars/*.aar; do
    dir=$T/aar/test-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unpack "$dir" "$T/test-aar-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.sydevia
PROPS

# The Cloud TTS stand-in's key, made here so that no key is kept in git; the JVM trusts its
# certificate through -Djavax.net.ssl.trustStore.
if [ ! -f "$T/tts-trust.p12" ]; then
    rm -f "$T/tts-key.p12" "$T/tts.cer"
    keytool -genkeypair -alias tts -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=texttospeech.googleapis.com -ext SAN=dns:texttospeech.googleapis.com \
        -storetype PKCS12 -keystore "$T/tts-key.p12" -storepass standin -keypass standin
    keytool -exportcert -alias tts -keystore "$T/tts-key.p12" -storepass standin -file "$T/tts.cer"
    keytool -importcert -noprompt -alias tts -file "$T/tts.cer" \
        -storetype PKCS12 -keystore "$T/tts-trust.p12" -storepass standin
fi
