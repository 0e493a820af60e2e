#!/bin/sh
# 由pom调用：AAR的类解进target/classes，aapt生成R和target/app.apk
set -e
cd target
mkdir -p classes gen aar
res="" packages=""
for aar in dependency/*.aar; do
    dir=aar/$(basename $aar .aar)
    unzip -qo $aar -d $dir
    [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
    [ ! -d $dir/res ] || res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
[ ! -d ../src/main/assets ] || res="$res -A ../src/main/assets"
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages ${packages#:} -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
