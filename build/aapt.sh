# Unpacks the AAR dependencies (copied to target/aar) and builds R and the resource apk with aapt.
set -e
fw=$1; t=target
pk="com.qq.e:com.baidu.mobads.proxy:org.obnotix.handler:org.quavavo.notification:com.ai.account"; res=""
for f in $t/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d
  unzip -qo $f -d $d 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/MANIFEST.MF'
  if [ -d $d/res ]; then
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' $d/res/values/values.xml 2>/dev/null || true
    res="$res -S $d/res"
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
mkdir -p $t/generated-sources/r
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$pk" -M src/main/AndroidManifest.xml -S src/main/res $res \
  $assets -I "$fw" -J $t/generated-sources/r -F $t/resources.ap_
