#!/usr/bin/env bash
# Starts the app in its host, Robolectric: with no argument the manifest's launcher activity, else the named
# component (activity, service or receiver of the manifest) with an optional action and extras (key=value).
#   bash scripts/start.sh [component [action [key=value ...]]]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test-compile >/dev/null
mvn -B -q -ntp exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="--add-opens java.base/java.io=ALL-UNNAMED ${START_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Drobolectric.bindRealServices=true -Dcom.sec.print.mobileprint.discovery.range=127.0.0.1-127.0.0.1 -Dcom.sec.mobileprint.alpaca.url=http://127.0.0.1:9/consent/ -Dorg.calnolin.discovery.host=127.0.0.1 -cp %classpath com.sec.app.samsungprintservice.host.Start $*"
