#!/usr/bin/env bash
# Build step for Android code under Maven + Robolectric (run by exec-maven-plugin in generate-sources).
#  1. explodes the AARs listed by maven-dependency-plugin:build-classpath (aar-main.txt, aar-test.txt);
#     their classes.jar and libs/*.jar go to target/classes (main) or target/test-classes (test-only AARs);
#  2. aapt links src/main/res + every AAR's res/ against Debian's framework-res.apk into a resource apk,
#     writing R.java for the app package and, via --extra-packages, for every AAR package (same ids);
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
# AARs built on android.support (artifactIds in JETIFY_AARS, space- or comma-separated) are first rewritten
# to androidx by Jetifier (build/Jetify.java, run with JAVA on JETIFIER_CP) into $BUILD_DIR/aar/jetified,
# and that copy is exploded instead; the copy is kept while it is newer than the AAR.
# usage: android-resources.sh BASEDIR BUILD_DIR AAPT FRAMEWORK_RES_APK [JETIFY_AARS JAVA JETIFIER_CP]
set -euo pipefail
basedir=$1 build=$2 aapt=$3 framework=$4
jetify_ids=${5:-} java=${6:-java} jetifier_cp=${7:-}
aars=$build/aar exploded=$build/aar/exploded r_dir=$build/generated-sources/r apk=$build/resources.ap_
rm -rf "$exploded" "$r_dir"
mkdir -p "$exploded" "$r_dir" "$build/classes" "$build/test-classes/com/android/tools"

# com.ralbenix.lhzs: its 15 files use R without an import, so it gets the same R as com.ms6.lhzs
res_args=() packages=(com.ralbenix.lhzs)
# aapt (v1) rejects three aapt2-era forms found in newer AARs (lifecycle 2.3, savedstate 1.1, constraintlayout 2.1, material 1.4):
#   <id name="x"/>                              -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
#   @id/x used before its @+id/x (aapt2 allows forward references) -> every id of the AARs' R.txt is
#   declared in one extra res dir, given last (lowest priority)
aapt1_fixups() { # $1 = exploded AAR
  find "$1/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
}
jetified() { # $1 = AAR; prints the AAR to explode: a jetified copy when its artifactId is in jetify_ids
  local aar=$1 name id out
  name=$(basename "$aar" .aar)
  for id in ${jetify_ids//,/ }; do
    if [[ $name =~ ^${id}-[0-9] ]]; then
      out=$aars/jetified/$name.aar
      if [ ! "$out" -nt "$aar" ]; then
        mkdir -p "$aars/jetified"
        rm -f "$out"
        "$java" -cp "$jetifier_cp" "$basedir/build/Jetify.java" "$aar" "$out" >&2 || { rm -f "$out"; exit 1; }
      fi
      echo "$out"
      return 0
    fi
  done
  echo "$aar"
}
explode() { # $1 = list file, $2 = classes dir, $3 = main|test
  local list=$1 classes=$2 kind=$3 aar d p
  [ -s "$list" ] || return 0
  while IFS= read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    aar=$(jetified "$aar")
    d=$exploded/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$classes"; fi
    done
    if [ "$kind" = main ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt1_fixups "$d"
        res_args+=(-S "$d/res")
        if [ -f "$d/R.txt" ]; then sed -n 's/^int id \([^ ]*\) .*/\1/p' "$d/R.txt" >> "$exploded/ids.txt"; fi
      fi
      p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      if [ -n "$p" ]; then packages+=("$p"); fi
    fi
  done < <(tr ':' '\n' < "$list")
}
explode "$aars/aar-main.txt" "$build/classes" main
explode "$aars/aar-test.txt" "$build/test-classes" test

ids_res=$exploded/aapt1-ids
if [ -s "$exploded/ids.txt" ]; then
  mkdir -p "$ids_res/values"
  { echo '<resources>'; sort -u "$exploded/ids.txt" | sed 's/.*/  <item type="id" name="&"\/>/'; echo '</resources>'; } > "$ids_res/values/ids.xml"
  res_args+=(-S "$ids_res")
fi

extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
assets=()
if [ -d "$basedir/src/main/assets" ]; then assets=(-A "$basedir/src/main/assets"); fi

# First -S wins on a clash: the app's res, then the AARs in Maven's resolution order.
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$basedir/src/main/res" "${res_args[@]}" "${assets[@]}" \
  "${extra[@]}" \
  -J "$r_dir" -F "$apk"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$apk
PROPS
echo "android-resources: $(( ${#res_args[@]} / 2 )) AAR res dirs, R for ${#packages[@]} AAR packages, apk $apk"
