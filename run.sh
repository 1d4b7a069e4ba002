#!/usr/bin/env bash
# Starts the API stand-in, then MainActivity in Robolectric pointed at it (prints the screen's texts,
# saves target/main-screen.png), then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
java stubs/server/ApiServer.java "$port" &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dapi.url="http://127.0.0.1:$port/api/"
