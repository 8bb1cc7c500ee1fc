#!/bin/bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths and builds R and the
# compiled resources with Debian's aapt, as Robolectric reads them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}  # Maven's build folder, passed by the pom
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Unpack each AAR once; its jars go to the class path of its scope.
unpack() {  # scope, class folder
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
    fi
  done
}
mkdir -p "$T/classes" "$T/test-classes"
unpack main "$T/classes"
unpack test "$T/test-classes"

# Library resources, with the text fixes aapt 1 needs.
LIBRES="$T/aar/res"
if [ ! -d "$LIBRES" ]; then
  mkdir -p "$LIBRES"
  for aar in "$T/aar/main"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/unpacked/$name"
    [ -d "$dir/res" ] && [ -s "$dir/R.txt" ] || continue
    cp -r "$dir/res" "$LIBRES/$name"
    grep -v '^\s*<!--' "$dir/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2 > "$LIBRES/$name.package"
  done
  find "$LIBRES" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$LIBRES" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
    -exec sed -i 's#"@id/#"@+id/#g' {} +
fi

args=(-S src/main/res)
packages=()
for pkg in "$LIBRES"/*.package; do
  args+=(-S "${pkg%.package}")
  packages+=("$(cat "$pkg")")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
for aar in "$T/aar/main"/*.aar; do  # library assets (libphonenumber's metadata)
  dir="$T/aar/unpacked/$(basename "$aar" .aar)/assets"
  if [ -n "$(ls -A "$dir" 2>/dev/null)" ]; then args+=(-A "$dir"); fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --custom-package me.nortato.library \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Where Robolectric finds the manifest, the compiled resources and the R package.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$T")/resources.ap_
android_custom_package=me.nortato.library
EOF
