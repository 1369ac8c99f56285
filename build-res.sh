#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (target/classes) and links src/main/res with theirs by aapt, which writes R.java
# for the app's packages and each AAR's package.
set -e
cd "$(dirname "$0")"
T=target
OUT=${OUT:-$T}
mkdir -p $T/classes $OUT/generated-sources/r
RES="-S src/main/res"
PKGS="com.vivo.pay.bank:com.vivo.pay.base.common:com.vivo.pay.buscard:com.vivo.pay.campus:com.vivo.pay.cardbag"
PKGS="$PKGS:com.vivo.pay.carkey:com.vivo.pay.mifare:com.vivo.pay.swing:com.vivo.wallet.bookkeep:com.vivo.wallet.pay"
PKGS="$PKGS:com.vivo.wallet.resources:com.vivo.wallet.vivocard:com.vivo.wallet.walletresources"
PKGS="$PKGS:com.aliyun.aliyunface:com.torviria.widget.components"
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  fi
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m -M src/main/AndroidManifest.xml $RES $ASSETS --auto-add-overlay --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk -J $OUT/generated-sources/r -F $OUT/resources.ap_
# The bank and bookkeeping modules each have a string named "title" of their own, and one resource
# table holds only one value per name: the bank package's R names its own under bank_title.
R_BANK=$OUT/generated-sources/r/com/vivo/pay/bank/R.java
BANK_TITLE=$(sed -n '/class string {/,/^    }/s/.* bank_title=\(0x[0-9a-f]*\);/\1/p' $R_BANK)
sed -i "/class string {/,/^    }/s/\( int title=\)0x[0-9a-f]*;/\1$BANK_TITLE;/" $R_BANK
