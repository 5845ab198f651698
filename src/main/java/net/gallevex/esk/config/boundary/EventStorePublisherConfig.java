/*
 * Exposes the Kafka producer settings as a single Properties object.
 */
package net.gallevex.esk.config.boundary;

import java.util.Properties;

public interface EventStorePublisherConfig {

    Properties getKafkaProducerConfig();
}
