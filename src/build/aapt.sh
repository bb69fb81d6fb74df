#!/bin/sh
# Unpacks the AARs copied by maven-dependency-plugin and runs aapt (see pom.xml).
set -eu
FRAMEWORK_RES=$1
T=target
RES=""; ASSETS=""; PKGS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
for scope in compile test; do
  if [ $scope = compile ]; then CLASSES=$T/classes; else CLASSES=$T/test-classes; fi
  mkdir -p $CLASSES
  for aar in $T/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $CLASSES; fi
    done
    if [ $scope = compile ]; then
      if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
      if [ -d "$dir/assets" ]; then ASSETS="$ASSETS -A $dir/assets"; fi
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
  done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r --extra-packages "$PKGS" \
  -F $T/resources.ap_
