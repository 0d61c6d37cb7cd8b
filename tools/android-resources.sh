#!/usr/bin/env bash
# Build step run by Maven (antrun) before compiling: unpacks the AAR libraries that
# maven-dependency-plugin copied, puts their classes on the class paths, makes their res/ readable
# by aapt 1, then runs Debian's aapt once for the app and every library: R.java (final ids) and
# the resource apk that Robolectric reads.
set -euo pipefail
target=$1; manifest=$2; appres=$3; gen=$4; apk=$5
framework=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1: folder of copied AARs, $2: class output folder
  for aar in $(find "$1" -name '*.aar' | sort); do
    dir=${aar%.aar}
    [ -d "$dir" ] && continue
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#"@id/#"@+id/#g' {} +
      find "$dir/res" -path '*values*' -name '*.xml' -exec perl -0pi -e \
        's#(<attr)\s+format="[^"]*"(\s+name="android:)#$1$2#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
    fi
  done
}
mkdir -p "$target/classes" "$target/test-classes" "$gen"
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"
args=(); pkgs=()
for dir in $(find "$target/aar/main" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" -S "$appres" "${args[@]}" \
  --extra-packages "$extra" -I "$framework" -A "$(dirname "$appres")/assets" -F "$apk"
