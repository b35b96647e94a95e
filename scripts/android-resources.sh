#!/usr/bin/env bash
# Puts the AAR dependencies on the class path (their classes.jar and libs/*.jar unpacked into
# target/classes, test-only ones into target/test-classes) and runs Debian's aapt once over the
# app's and the libraries' resources: R sources for every package that uses its R, and
# target/resources.ap_, which Robolectric loads.
# Usage: android-resources.sh <target dir> <R source dir>
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aars/unpacked
rm -rf "$work" "$rdir" "$target/assets"
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$target/assets" "$rdir" "$work"

res_args=()
packages=()

unjar() { # jar, output dir; an empty jar (an umbrella AAR) makes unzip exit 11
    unzip -q -o "$1" -d "$2" || [ $? = 11 ]
}

unpack() { # aar, classes dir, whether to take its resources
    local aar=$1 out=$2 dir
    dir=${aar#"$target/aars/"}
    dir=$work/${dir//\//_}
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$out"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unjar "$jar" "$out"
    done
    [ "$3" = yes ] || return 0
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
    local pkg
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aF "${pkg//.//}/R\$" >/dev/null; then
        packages+=("$pkg")
    fi
    # The androidx 1.0.0 AARs repeat the support 28.0.0 resources; their R still comes from the
    # package list.
    case "$aar" in */androidx/*) return 0 ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
}

while IFS= read -r aar; do
    unpack "$aar" "$target/classes" yes
done < <(find "$target/aars/compile" -name '*.aar' | sort)

while IFS= read -r aar; do
    [ -f "$target/aars/compile/${aar#"$target/aars/test/"}" ] && continue
    unpack "$aar" "$target/test-classes" no
done < <(find "$target/aars/test" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$target/assets" \
    --extra-packages "$extra" \
    -J "$rdir" \
    -F "$target/resources.ap_"
