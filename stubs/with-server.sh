#!/usr/bin/env bash
# Starts the stand-ins that the app talks to (the backend in stubs/server on 127.0.0.1:8085), runs the
# given command against them, then stops them. Usage: bash stubs/with-server.sh mvn test
# (another port: SERVER_PORT=8091 bash stubs/with-server.sh mvn test -Dserver.port=8091)
cd "$(dirname "$0")/.."
mkdir -p target
bash stubs/server/run.sh > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 120); do
    (exec 3<>/dev/tcp/127.0.0.1/${SERVER_PORT:-8085}) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 1
done
"$@"
