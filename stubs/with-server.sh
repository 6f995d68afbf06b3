#!/bin/bash
# Runs a command with the SDK server stand-in (stubs/server) up on 127.0.0.1:80/443 as api.sdk.example.
# Makes the server's self-signed certificate and the tests' trust store with keytool when absent.
set -e
cd "$(dirname "$0")/.."
keys=target/keys
mkdir -p $keys
if [ ! -f $keys/trust.jks ]; then
    keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.sdk.example \
        -ext SAN=dns:api.sdk.example -keystore $keys/server.jks -storepass changeit -keypass changeit
    keytool -exportcert -alias api -keystore $keys/server.jks -storepass changeit -file $keys/server.cer
    keytool -importcert -noprompt -alias api -file $keys/server.cer -keystore $keys/trust.jks -storepass changeit
fi
java stubs/server/SdkServer.java $keys/server.jks changeit > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 0.5
done
"$@"
