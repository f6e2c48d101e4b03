#!/usr/bin/env bash
# Starts the stand-ins that the app talks to (the message broker, stubs/rabbitmq.sh, on 127.0.0.1:5672, and
# the backend in stubs/server on 127.0.0.1:8085), runs the given command against them, then stops them.
# Usage: bash stubs/with-server.sh mvn test
# (other ports: SERVER_PORT=8091 MQ_PORT=5691 bash stubs/with-server.sh mvn test -Dserver.port=8091 -Dmq.port=5691)
# The backend's console is the pipe target/server.in: echo 'announce <title> | <content>' > target/server.in
cd "$(dirname "$0")/.."
mkdir -p target
export MQ_PORT=${MQ_PORT:-5672}
trap 'bash stubs/rabbitmq.sh stop' EXIT
bash stubs/rabbitmq.sh start || exit 1
rm -f target/server.in
mkfifo target/server.in
bash stubs/server/run.sh < target/server.in > target/server.log 2>&1 &
server=$!
exec 3<>target/server.in
trap 'kill $server 2>/dev/null; bash stubs/rabbitmq.sh stop' EXIT
for i in $(seq 1 120); do
    (exec 3<>/dev/tcp/127.0.0.1/${SERVER_PORT:-8085}) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 1
done
"$@"
