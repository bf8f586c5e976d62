#!/usr/bin/env bash
# The start command: builds, then runs the app from its launcher under Robolectric with the
# server replacement (see README, "Start the app").
#   tools/run-app.sh [-Dapp.steps="click:ID;type:ID=TEXT;tap:TEXT;wait:MS;back"] [-Dapp.shots=DIR]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
exec java -Xmx2g -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" launcher.AppLauncher
