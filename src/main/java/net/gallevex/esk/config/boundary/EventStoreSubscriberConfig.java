/*
 * Exposes the Kafka consumer settings as a single Properties object.
 */
package net.gallevex.esk.config.boundary;

import java.util.Properties;

public interface EventStoreSubscriberConfig {

    Properties getKafkaConsumerConfig();

}
