#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself, run by exec-maven-plugin in the
# generate-sources phase after maven-dependency-plugin has copied every AAR dependency to
# target/aar/<scope>/<groupId>.<artifactId>.aar:
#  1. unzip each AAR, and its classes.jar (and libs/*.jar) into target/classes (compile scope)
#     or target/test-classes (test scope, e.g. androidx.test:monitor);
#  2. run aapt over the app's res/ and assets/ plus every compile-scope AAR's res/, writing R.java
#     for the app and each library package into target/generated-sources/aapt, and
#     target/resources.ap_, which Robolectric loads via com/android/tools/test_config.properties.
# Usage: android-prepare.sh <basedir> <build-dir> <framework-res.apk>
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

basedir=$1
build=$2
framework_res=$3

for tool in aapt unzip; do
  command -v "$tool" >/dev/null ||
    { echo "android-prepare: '$tool' not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework_res" ] ||
  { echo "android-prepare: $framework_res missing: apt-get install -y android-framework-res" >&2; exit 1; }

aar_root=$build/aar
gen=$build/generated-sources/aapt
# target/tmp: java.io.tmpdir of the forked test JVM (see surefire argLine in pom.xml)
mkdir -p "$build/classes" "$build/test-classes" "$gen" "$build/tmp"

res_dirs=()     # "<R.txt line count> <res dir>" of compile-scope AARs that have resources
asset_args=()   # -A for every non-empty assets/ dir (the app's first)
packages=()     # R packages of compile-scope AARs

[ -d "$basedir/src/main/assets" ] && asset_args+=(-A "$basedir/src/main/assets")

# unpack_scope <scope> <classes-dir> <android-resources: yes|no>
unpack_scope() {
  local scope_dir=$aar_root/$1 out=$2 android=$3 aar dir jar pkg
  [ -d "$scope_dir" ] || return 0
  for aar in "$scope_dir"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$out"
      fi
    done
    [ "$android" = yes ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_dirs+=("$(wc -l < "$dir/R.txt") $dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
      asset_args+=(-A "$dir/assets")
    fi
    # A library reads its own R class only if its R.txt is non-empty; the package is its manifest's.
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
}

unpack_scope compile "$build/classes" yes
unpack_scope test "$build/test-classes" no

# With several -S the first holding a resource wins: the app first, then libraries with the
# biggest R.txt first (a library comes before what it depends on).
res_args=(-S "$basedir/src/main/res")
while read -r _ dir; do
  [ -n "$dir" ] && res_args+=(-S "$dir")
done < <(printf '%s\n' "${res_dirs[@]}" | sort -k1,1nr -k2)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -f "$build/resources.ap_"
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework_res" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$build/resources.ap_"
