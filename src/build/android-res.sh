#!/usr/bin/env bash
# Prepares an Android app for a plain-Maven + Robolectric build (run by exec-maven-plugin
# in generate-sources, from the project base directory). Needs: aapt, android-framework-res, unzip.
#  1. unpacks every AAR listed by dependency:build-classpath (target/aars-main.txt, target/aars-test.txt)
#     into target/aar/<name>/ and copies its classes.jar (and libs/*.jar) contents into
#     target/classes (main AARs) or target/test-classes (test-only AARs), so javac and surefire see them;
#  2. runs aapt over src/main/res + every AAR's res/, writing R.java for the app package and for
#     every library package (--extra-packages) and the binary resource APK Robolectric loads;
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

T=${1:-target}   # the build directory (pom: ${project.build.directory})
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
GEN=$T/generated-sources/r
OUT=$T/aapt

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

if command -v unzip >/dev/null; then
  unz() { mkdir -p "$2"; unzip -q -o "$1" -d "$2"; }
  zls() { unzip -Z1 "$1"; }
else # fallback: the JDK's jar tool (slower)
  unz() { mkdir -p "$2"; local f; f=$(readlink -f "$1"); (cd "$2" && jar xf "$f"); }
  zls() { jar tf "$1"; }
fi

res_args=()
packages=()

# $1 = list file written by dependency:build-classpath, $2 = where the classes go
unpack_aars() {
  local list=$1 classes=$2 aar name dir pkg jar record="$2.aar-files.txt"
  # forget the AAR classes of the previous run (a version change must not leave stale classes)
  if [ -f "$record" ]; then (cd "$classes" && xargs -r -d '\n' rm -f) < "$record"; rm -f "$record"; fi
  [ -s "$list" ] || return 0
  mkdir -p "$classes"
  for aar in $(tr ':' '\n' < "$list"); do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir"
    unz "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unz "$jar" "$classes"
      zls "$jar" | grep -v '/$' >> "$record" || true
    done
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then   # the library has an R class
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && packages+=("$pkg")
      if [ -d "$dir/res" ]; then
        # aapt2-era syntax that Debian's aapt (v1) rejects; both rewrites keep the meaning:
        #   <id name="x"/>                      -> <item type="id" name="x"/>
        #   <attr format="f" name="android:y"/> -> <attr name="android:y"/>  (framework attrs keep their format)
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        res_args+=(-S "$dir/res")
      fi
    fi
  done
}

rm -rf "$T/aar"
unpack_aars "$T/aars-main.txt" "$T/classes"
unpack_aars "$T/aars-test.txt" "$T/test-classes"

rm -rf "$OUT"
mkdir -p "$OUT/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

# first -S wins; the app's res comes first, then the AARs in Maven's dependency order
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$OUT/r" ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"
# replace the R sources only when they changed, so that an unchanged build does not recompile
diff -rq "$OUT/r" "$GEN" >/dev/null 2>&1 || { rm -rf "$GEN"; mkdir -p "$(dirname "$GEN")"; cp -r "$OUT/r" "$GEN"; }
cp "$MANIFEST" "$OUT/AndroidManifest.xml"

out=$(cd "$OUT" && pwd)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
EOF
