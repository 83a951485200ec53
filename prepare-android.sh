#!/usr/bin/env bash
# Run by the pom before compiling: fetches the libraries of android-libs.txt flat (every transitive
# dependency excluded), unpacks their classes into target/classes, links the app's res with theirs
# through aapt into target/resources.ap_ and compiles the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target/android
if [ ! -f "$T/done" ]; then
rm -rf "$T"; mkdir -p "$T/aar" target/classes
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
  grep -v '^#' android-libs.txt | while read -r g v t artifacts; do for a in $artifacts; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done; done
  echo '</dependencies></project>'; } > "$T/pom.xml"
mvn -q -B -f "$T/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory="$T/dl"
for f in "$T"/dl/*; do
  case $f in
    *.jar) unzip -qo "$f" -d target/classes ;;
    *.aar) d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
      [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes ;;
  esac
done
# aapt 1 knows neither <id name="x"/> nor the API 31 attribute android:lStar.
grep -rlE '<id name=|android:lStar' "$T/aar" --include='*.xml' | xargs -r sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g' -e '/android:lStar/d'
touch "$T/done"
fi
res=(); pkgs=()
for d in "$T"/aar/*; do
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  [ ! -s "$d/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf "$T/gen"; mkdir -p "$T/gen"
aapt package -f -m -J "$T/gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
rm "$T/gen/com/taldenor/aienglish/R.java"
javac -nowarn -d target/classes $(find "$T/gen" -name '*.java')
