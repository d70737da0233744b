#!/usr/bin/env bash
# Starts the stub server, then the app from SplashActivity under Robolectric (tools/AppLauncher.java),
# which prints each screen it reaches and saves it as target/screen-N.png; stops the server at the end.
# Usage: bash tools/run-app.sh [PORT]   (after mvn -B test, or mvn -B -o -q test-compile)
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${1:-8090}"
mvn -q -o dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
CP="target/classes:target/test-classes:$(cat target/test-cp.txt)"
mkdir -p target/tools
javac -nowarn -proc:none -d target/tools -cp "$CP" tools/AppLauncher.java

java -cp "$CP" server.StubServer "$PORT" &
SERVER=$!
trap 'kill "$SERVER"' EXIT
for i in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done

BASE="http://127.0.0.1:$PORT/"
java -Drobolectric.usePreinstrumentedJars=false -Dapi_base_url="$BASE" -Doss_endpoint="${BASE}oss" \
    -Dpic_url="${BASE}flawsweeper/" -Dpic_photos_url="${BASE}flawsweeper/" -Dpic_images_url="${BASE}flawsweeper/" \
    -cp "target/tools:$CP" AppLauncher
