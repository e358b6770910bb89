#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries onto the class paths, links the
# resources with Debian's aapt into target/resources.ap_ and R classes, and relocates the Kotlin
# Android Extensions compiler plugin.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; GEN=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar $T/assets $GEN $T/rtxt

unpack() { # aar dir, classes destination
  local name; name=$(basename "$1" .aar); local d=$T/aar/$name
  if [[ ! -d $d ]]; then mkdir -p "$d"; unzip -qo "$1" -d "$d"; fi
  [[ -f $d/classes.jar ]] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$2"; done
  chmod -R u+rwX "$2"
  echo "$d"
}
libs=()
for a in $T/aars/*.aar; do libs+=("$(unpack "$a" $T/classes)"); done
for a in $T/test-aars/*.aar; do [[ -f $T/aars/$(basename "$a") ]] || unpack "$a" $T/test-classes >/dev/null; done

# aapt1 refuses format="…" on android: attrs redefined in library values
resargs=(-S src/main/res)
for d in "${libs[@]}"; do
  if [[ -d $d/res ]]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec perl -pi -e 's/(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
    resargs+=(-S "$d/res")
  fi
  [[ -d $d/assets ]] && cp -r "$d/assets/." $T/assets/
done
[[ -d src/main/assets ]] && cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${resargs[@]}" -A $T/assets \
  -J $GEN --extra-packages com.sj.xd --output-text-symbols $T/rtxt -F $T/resources.ap_

# an R class per library package, holding only that library's symbols with the app's ids
for d in "${libs[@]}"; do
  [[ -s $d/R.txt && -f $d/AndroidManifest.xml ]] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [[ $pkg == com.tallafen.banji ]] && continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" 'FNR==NR { k=$2" "$3; $1=$2=$3=""; v[k]=substr($0,4); next }
    { k=$2" "$3; if (!(k in v)) next; t[$2]=t[$2] "    public static " ($1=="int[]"?"int[] ":"int ") $3 " = " ($1=="int[]"?v[k]:v[k]) ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (x in t) print "  public static final class " x " {\n" t[x] "  }"; print "}" }' \
    $T/rtxt/R.txt "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
done

# the Kotlin Android Extensions plugin is built for the embeddable compiler: undo its IntelliJ relocation
if [[ ! -f $T/kae/kae-relocated.jar ]]; then
  java build/Relocate.java $T/kae/kae.jar $T/kae/kae-relocated.jar
fi
