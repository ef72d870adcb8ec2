#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin (target/aar/{main,test}-files/*.aar), puts their
# classes on the classpath by unzipping classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
# compiles src/main/res + every AAR's res with aapt (v1) into one resources apk for Robolectric,
# generates R.java for the app and every AAR package, writes Robolectric's test_config.properties,
# and jetifies Glide 3 (support library -> androidx) into target/classes.
# Args: <basedir> <builddir> <framework-res.apk> <jetifier classpath> <glide-3.7.0.jar>
set -euo pipefail
BASE=$1; T=$2; FW=$3; JCP=$4; GLIDE=$5
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }
OUT=$T/aapt; GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/aar/main" "$T/aar/test"; mkdir -p "$OUT" "$GEN" "$T/classes" "$T/test-classes"

# (0) unpack AARs; classes.jar and libs/*.jar -> output dirs (they are then on compile + test classpaths)
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for f in "$T"/aar/$scope-files/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$scope/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
  done
done

[ -f "$T/glide/glide.jar" ] || java -cp "$JCP" "$BASE/src/build/Jetify.java" "$GLIDE" "$T/glide/glide.jar"
unzip -q -o "$T/glide/glide.jar" -d "$T/classes"

# (1) extension "framework" apk holding API-31+ attrs (android:lStar) missing from the API-29 framework-res
aapt package -f -x -M "$BASE/src/build/fwx/AndroidManifest.xml" -S "$BASE/src/build/fwx/res" \
     -I "$FW" -F "$OUT/fwx.apk"

# (2) collect AAR res dirs and package names; aapt1 rejects the <id name="x"/> shorthand -> <item type="id" .../>
S_ARGS=(); PKGS=()
for d in "$T"/aar/main/* "$T"/aar/test/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S_ARGS+=(-S "$d/res")
  fi
  # an R class is needed for every AAR whose code may reference resources (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com\.evvevia\.industries24h$' | paste -sd: -)

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

# (3) one aapt run: app res first (wins), AAR res as overlays
aapt package -f -m --auto-add-overlay \
     -M "$BASE/src/main/AndroidManifest.xml" \
     -S "$BASE/src/main/res" "${S_ARGS[@]}" "${ASSETS[@]}" \
     -I "$FW" -I "$OUT/fwx.apk" \
     --extra-packages "$EXTRA" \
     -J "$GEN" -F "$OUT/resources.apk"

# (4) Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk, android_custom_package
CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.apk
android_custom_package=com.evvevia.industries24h
PROPS
echo "aapt: $(( ${#S_ARGS[@]} / 2 )) AAR res dirs, R for com.evvevia.industries24h + $(echo "$EXTRA" | tr ':' '\n' | wc -l) packages"
