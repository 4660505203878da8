#!/bin/bash
# Android resources with Debian's aapt, run by Maven after it has copied the AndroidX AARs to
# target/aar: puts each AAR's classes into target/classes, links the app's and the libraries'
# resources into target/app.ap_, writes the libraries' R classes to target/gen (the app keeps its
# committed R.java, which res/values/public.xml matches) and points Robolectric at the result.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/gen
mkdir -p $t/aar-x $t/gen $t/classes $t/test-classes/com/android/tools
libres=()
packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        # aapt v1 does not read <id name="x"/> in values; it reads <item type="id" name="x"/>.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        libres+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ -J $t/gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm $t/gen/com/NORVINIX/memorymastery/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.NORVINIX.memorymastery
EOF
