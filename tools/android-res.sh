#!/usr/bin/env bash
# Android resources and AAR classes for a plain-Maven build.
#   1. unpack each AAR copied by maven-dependency-plugin into BUILD/aar/main/<name>/
#      (BUILD/aar/test/<name>/ for test-only AARs), fixing a few aapt2-only constructs in res/
#   2. put each AAR's classes.jar and libs/*.jar into BUILD/classes (test-only AARs:
#      BUILD/test-classes), which Maven already has on its class paths
#   3. merge the app's assets with the AARs' assets into BUILD/assets
#   4. run Debian's aapt (aapt1) over the app's res/ plus every AAR's res/:
#      BUILD/resources.ap_ and BUILD/generated-sources/r/**/R.java for the app package,
#      every library package and EXTRA_PACKAGES (all with the same final ids)
#   5. write BUILD/test-classes/com/android/tools/test_config.properties for Robolectric
#
# usage: android-res.sh MANIFEST RES_DIR ASSETS_DIR FRAMEWORK_APK BUILD_DIR [EXTRA_PACKAGES]
set -euo pipefail

manifest=$(readlink -f "$1")
app_res=$(readlink -m "$2")
assets=$(readlink -m "$3")
framework=$4
build=$(readlink -m "$5")
more_pkgs=${6:-}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-res.sh: $framework not found: apt-get install android-framework-res" >&2; exit 1; }

# AARs are built by aapt2; Debian's aapt is aapt1, which rejects a few aapt2-isms.
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  # aapt1 fails on a forward reference @id/x before the @+id/x that defines it
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

unpack() { # files-dir unpack-dir classes-dir
  local files=$1 out=$2 classes=$3 f name d j sum
  mkdir -p "$out" "$classes"
  for f in "$files"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    d="$out/$name"
    sum=$(cksum < "$f")
    if [ "$(cat "$d/.unpacked" 2>/dev/null)" != "$sum" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      fix_res "$d/res"
      echo "$sum" > "$d/.unpacked"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
  for d in "$out"/*/; do
    [ -d "$d" ] || continue
    name=$(basename "$d")
    [ -f "$files/$name.aar" ] || rm -rf "$d"
  done
  return 0
}
unpack "$build/aar/main-files" "$build/aar/main" "$build/classes"
unpack "$build/aar/test-files" "$build/aar/test" "$build/test-classes"

# assets: the app's own win over a library's of the same name
merged="$build/assets"
rm -rf "$merged"; mkdir -p "$merged"
for d in "$build"/aar/main/*/assets; do
  if [ -d "$d" ]; then cp -r "$d"/. "$merged"/; fi
done
if [ -d "$assets" ]; then cp -r "$assets"/. "$merged"/; fi

gen="$build/generated-sources/r"
apk="$build/resources.ap_"
rm -rf "$gen"; mkdir -p "$gen"
res_args=()
if [ -d "$app_res" ]; then res_args=(-S "$app_res"); fi   # the first -S wins
pkgs=()
for d in "$build"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
IFS=: read -r -a more <<< "$more_pkgs"
pkgs+=("${more[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -A "$merged" \
  -I "$framework" -J "$gen" -F "$apk" \
  ${extra:+--extra-packages "$extra"}

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cfg="$build/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_merged_assets=$merged
android_custom_package=$app_pkg
PROPS
echo "android-res.sh: R for $app_pkg + ${#pkgs[@]} more packages, $(( ${#res_args[@]} / 2 )) res dirs -> $apk"
