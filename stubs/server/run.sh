#!/bin/sh
# Stand-in for the app's backend: builds stubs/server if needed, then runs it in the foreground.
# Settings: SERVER_PORT (default 8085), SERVER_HOST (default 127.0.0.1), SERVER_SEED (default seed.json),
# SERVER_UPLOADS (default target/uploads), MQ_HOST and MQ_PORT (the RabbitMQ broker, default 127.0.0.1:5672);
# the same names as -Dserver.port, -Dmq.port etc. in JAVA_OPTS.
cd "$(dirname "$0")" || exit 1
JAR=target/server.jar
if [ ! -f "$JAR" ] || [ -n "$(find pom.xml src -newer "$JAR" | head -n 1)" ]; then
    mvn -q -f pom.xml package || exit 1
fi
exec java $JAVA_OPTS -jar "$JAR"
