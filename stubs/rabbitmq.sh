#!/usr/bin/env bash
# Stand-in for the app's message broker host: Debian's rabbitmq-server (apt-get install rabbitmq-server),
# run as a plain background process with a node, port and data of its own under target/, not the system
# service. It has the vhost /MNWSAPP and the user and password the app's services give (loaded at boot
# from target/rabbitmq-<port>/definitions.json).
# Usage: bash stubs/rabbitmq.sh start | stop   (MQ_PORT, default 5672: the AMQP port on 127.0.0.1)
# start waits until the broker answers; its pid is in target/rabbitmq-<port>/pid, its log in .../log.
cd "$(dirname "$0")/.." || exit 1
port=${MQ_PORT:-5672}
dir=$PWD/target/rabbitmq-$port
bin=/usr/lib/rabbitmq/bin

export HOME=$dir
export RABBITMQ_NODENAME=mnw$port@localhost
export RABBITMQ_NODE_IP_ADDRESS=127.0.0.1
export RABBITMQ_NODE_PORT=$port
export RABBITMQ_DIST_PORT=$((port + 20000))
export RABBITMQ_MNESIA_BASE=$dir/mnesia
export RABBITMQ_LOG_BASE=$dir/log
export RABBITMQ_CONFIG_FILE=$dir/rabbitmq.conf
export RABBITMQ_ENABLED_PLUGINS_FILE=$dir/enabled_plugins
export RABBITMQ_CONF_ENV_FILE=$dir/rabbitmq-env.conf

stop() {
    [ -f "$dir/pid" ] || return 0
    pid=$(cat "$dir/pid")
    if kill -0 "$pid" 2>/dev/null; then
        kill -TERM "$pid"
        for i in $(seq 1 30); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 1
        done
    fi
    rm -f "$dir/pid"
}

case "$1" in
start)
    [ -x $bin/rabbitmq-server ] || { echo "rabbitmq-server is not installed (apt-get install rabbitmq-server)"; exit 1; }
    stop
    if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
        echo "port $port is taken (another broker?); choose another with MQ_PORT"
        exit 1
    fi
    # a fresh broker each time: no queues or messages left over from an earlier run
    rm -rf "$dir"
    mkdir -p "$dir/log"
    echo '[].' > "$RABBITMQ_ENABLED_PLUGINS_FILE"
    : > "$RABBITMQ_CONF_ENV_FILE"
    cat > "$RABBITMQ_CONFIG_FILE" <<EOF
load_definitions = $dir/definitions.json
EOF
    # password YOUR_MQ_PASSWORD: base64(salt + sha256(salt + password)), salt "MNWS"
    cat > "$dir/definitions.json" <<'EOF'
{
  "users": [{"name": "YOUR_MQ_USERNAME", "password_hash": "TU5XUzGSBY2aVSvSb5Fc0uTDKmjz3w30cVjRTfs9XfHcPUBP",
             "hashing_algorithm": "rabbit_password_hashing_sha256", "tags": []}],
  "vhosts": [{"name": "/MNWSAPP"}],
  "permissions": [{"user": "YOUR_MQ_USERNAME", "vhost": "/MNWSAPP", "configure": ".*", "write": ".*", "read": ".*"}]
}
EOF
    $bin/rabbitmq-server > "$dir/log/console.log" 2>&1 &
    echo $! > "$dir/pid"
    for i in $(seq 1 120); do
        (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && exit 0
        kill -0 "$(cat "$dir/pid")" 2>/dev/null || { cat "$dir/log/console.log"; exit 1; }
        sleep 1
    done
    echo "rabbitmq-server did not open port $port"
    stop
    exit 1
    ;;
stop)
    stop
    ;;
*)
    echo "usage: bash stubs/rabbitmq.sh start|stop"
    exit 2
    ;;
esac
