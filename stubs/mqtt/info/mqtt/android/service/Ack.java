/*
 * Stand-in for info.mqtt.android.service.Ack of the Android MQTT service client, which no
 * registry here serves: only the value the app passes.
 */
package info.mqtt.android.service;

/**
 * Only AUTO_ACK here; the library's enum also has MANUAL_ACK.
 */
public enum Ack {
    AUTO_ACK
}
