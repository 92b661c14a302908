#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in the initialize phase): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, and links the app's
# resources with theirs through Debian's aapt into R sources and the resource package.
set -euo pipefail
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
unpack() { # $1 AAR, $2 classes folder
    local d=$T/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
res=() pkgs=()
for a in $T/aar-main/*.aar; do
    unpack "$a" $T/classes
    d=$T/aar/$(basename "$a" .aar)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        # aapt 10 does not know <id name="x"/> in values files.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' {} +
        res+=(-S "$d/res")
    fi
done
for a in $T/aar-test/*.aar; do unpack "$a" $T/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
