#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to <build>/aar (main) and <build>/aar-test (test),
# puts their classes into <build>/classes or <build>/test-classes, then runs aapt over the app's
# resources and every AAR's res: R.java for the app and each library package, and <build>/resources.ap_
# (the resources apk that Robolectric loads).
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
t=${2:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-x
res_args=()
packages=()
jar_into() { unzip -qqo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }  # 11: no META-INF to leave out
unpack() { # $1: folder of AARs, $2: class output folder
    [ -d "$1" ] || return 0
    while IFS= read -r aar; do
        [ "$1" != $t/aar ] && [ -f "$t/aar/${aar#$1/}" ] && continue  # already a main AAR
        name=$(echo "${aar#$1/}" | tr '/' '_')
        dir=$t/aar-x/${name%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && jar_into "$dir/classes.jar" "$2"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && jar_into "$jar" "$2"
        done
        if [ "$2" = "$t/classes" ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done < <(find "$1" -name '*.aar' | sort)
}
unpack $t/aar $t/classes
unpack $t/aar-test $t/test-classes
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
