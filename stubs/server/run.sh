#!/bin/sh
# Stands in for the app's server: starts the replacement HTTP API and push channel on 127.0.0.1.
# Usage: stubs/server/run.sh [httpPort (8445)] [pushPort (8446)]   — stop it with Ctrl-C.
cd "$(dirname "$0")/../.." || exit 1
mvn -q -B test-compile || exit 1
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/server.classpath || exit 1
exec java -cp "target/test-classes:$(cat target/server.classpath)" stubserver.StubServer "$@"
