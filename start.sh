#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator. RMS and the phone's file system live under run/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt
mkdir -p run/home/.microemulator run/files/c run/files/e
cat > run/home/.microemulator/config2.xml <<XML
<config><extensions><extension><className>org.microemu.cldc.file.FileSystem</className><properties><property name="fsRoot" value="$PWD/run/files/"/></properties></extension></extensions></config>
XML
run=(java -Dfile.encoding=ISO-8859-1 -Duser.home="$PWD/run/home" -cp "$(cat target/cp.txt):target/classes" org.microemu.app.Main --logCallLocation false unnamed.App)
if [ -z "${DISPLAY:-}" ]; then run=(xvfb-run -a -s "-screen 0 640x600x24" "${run[@]}"); fi
exec "${run[@]}"
