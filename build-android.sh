#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aar (and target/aar-test) and runs Debian's aapt:
# R classes for the app and for every package the code imports R from, plus target/resources.ap_
# that Robolectric loads.
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
cd "$(dirname "$0")"
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"

# the app's own R packages (the code imports R from each of them)
PACKAGES="cc.vv.btongbaselibrary:cc.vv.lkimcomponent:cc.vv.btong.module_collect:cc.vv.btong.module_globalsearch"
PACKAGES="$PACKAGES:cc.vv.btong.module_login:cc.vv.btong.module_mine:cc.vv.btong.module_organizational"
PACKAGES="$PACKAGES:cc.vv.btong.module_task:cc.vv.btong.module_voip"
RES_ARGS=()
unpack() { # $1 aar dir, $2 classes dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local name dir
        name=$(basename "$aar" .aar)
        dir="$T/aar-x/$name"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        fi
        if [ -f "$dir/classes.jar" ]; then
            unzip -qq -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
        fi
        if [ "$2" = "$T/classes" ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
            local pkg
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
        fi
    done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" \
    --extra-packages "$PACKAGES" -F "$T/resources.ap_"
