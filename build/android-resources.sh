#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR libraries, puts their classes on the
# compile class path (target/classes), runs Debian's aapt over the app's and the libraries' resources
# (R classes with final ids and the resource table Robolectric loads), and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-aar-classes"

# unzip exits 11 when the META-INF exclusion matches nothing: that is not an error here.
desempacar() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }

ressources=()
paquetes=()
for aar in "$T"/aars/*.aar; do
  nombre=$(basename "$aar" .aar)
  dir="$T/aar/$nombre"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then desempacar "$dir/classes.jar" "$T/classes"; fi
  for jar in "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then desempacar "$jar" "$T/classes"; fi
  done
  paquete=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$T/aar-res/$nombre"
    cp -r "$dir/res" "$res"
    # Debian's aapt 1 does not take three forms that newer AAPT2-built libraries use.
    find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' {} +
    find "$res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    ressources+=(-S "$res")
    [ -n "$paquete" ] && paquetes+=("$paquete")
  elif [ -n "$paquete" ]; then
    paquetes+=("$paquete")
  fi
done

for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir="$T/aar/test-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then desempacar "$dir/classes.jar" "$T/test-aar-classes"; fi
done

extra=$(printf '%s\n' "${paquetes[@]}" | sort -u | grep -vx 'com.norrimex.logivim' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${ressources[@]}" \
  -I "$T/android-all-aapt.jar" -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"

# The first commit's R.java (non-final ids) stays in the tree and out of the build: aapt's R classes
# are compiled here, before the sources, and reach javac through target/classes.
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-sources.txt"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.norrimex.logivim
PROPS
