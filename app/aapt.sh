#!/usr/bin/env bash
# Build step of the app (run by Maven in generate-sources): unpacks the AARs that
# copy-dependencies put in target/aar, puts their classes in target/classes, and compiles the
# app's resources with theirs through Debian's aapt into target/app.apk and the libraries' R
# classes (target/generated-sources/r). The app's own R.java is hand-written, so aapt's is dropped.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r && mkdir -p aar-x generated-sources/r classes
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt1 knows no <id name=…/> in values, and refuses a re-declared android attr that has a format
  [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z|]+" (name="android:)#<attr \1#g' "$d"/res/values/values.xml
done
# ids that material's layouts use as @id/x before any @+id/x declares them
mkdir -p aar-x/ids/res/values
grep -rhoE '@id/[A-Za-z0-9_]+' aar-x/*/res/layout* | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#' \
  | { echo '<resources>'; cat; echo '</resources>'; } > aar-x/ids/res/values/ids.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -S aar-x/ids/res \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -m -J generated-sources/r -F app.apk
rm generated-sources/r/ro/alrezo/fileconverter/R.java
