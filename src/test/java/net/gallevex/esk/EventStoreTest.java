/*
 * Runs the publisher and subscriber against an embedded single-broker Kafka inside an embedded
 * container. Each test method gets its fields injected first, and Application supplies both Kafka
 * configs while collecting fired events into two queues. One test checks keys and shared
 * partitioning, and the other checks subscription routing, expiry and async delivery.
 */
package net.gallevex.esk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.time.Duration;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.*;

import javax.ejb.embeddable.EJBContainer;
import javax.enterprise.event.*;
import javax.inject.Inject;

import org.apache.kafka.clients.consumer.*;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.*;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

import net.gallevex.esk.boundary.EventStorePublisher;
import net.gallevex.esk.config.boundary.*;
import net.gallevex.esk.entity.EventSubscription;
import net.gallevex.esk.eventstore.entity.*;

public class EventStoreTest {

    /**
     * One broker, with three partitions for each pre-created topic.
     */
    static final EmbeddedKafkaKraftBroker BROKER = new EmbeddedKafkaKraftBroker(1, 3, Ordered.class.getName(), "plain", "later");
    static final BlockingQueue<Plain> RECEIVED = new LinkedBlockingQueue<>();
    static final BlockingQueue<Later> RECEIVED_ASYNC = new LinkedBlockingQueue<>();
    static EJBContainer container;

    @Inject
    EventStorePublisher publisher;

    @Inject
    Event<EventSubscription> subscriptions;

    @BeforeClass
    public static void start() {
        BROKER.afterPropertiesSet();
        container = EJBContainer.createEJBContainer();
    }

    @AfterClass
    public static void stop() {
        container.close();
        BROKER.destroy();
    }

    @Before
    public void inject() throws Exception {
        // Binding this instance under "inject" lets the container fill its @Inject fields before
        // each test.
        container.getContext().bind("inject", this);
    }

    @Test
    public void publishes() throws Exception {
        publisher.publish(new Ordered("a"));
        publisher.publish(new Ordered("b"));
        KafkaConsumer<String, String> consumer = new KafkaConsumer<>(KafkaTestUtils.consumerProps("test", "false", BROKER), new StringDeserializer(), new StringDeserializer());
        // A new consumer group, so it reads both records from the start.
        BROKER.consumeFromAnEmbeddedTopic(consumer, Ordered.class.getName());
        Iterator<ConsumerRecord<String, String>> records = KafkaTestUtils.getRecords(consumer, Duration.ofSeconds(30), 2).iterator();
        ConsumerRecord<String, String> first = records.next();
        ConsumerRecord<String, String> second = records.next();
        assertEquals("a", first.key());
        assertEquals("b", second.key());
        // Both events have the group key "g", so they land on one partition, which also keeps "a"
        // before "b".
        assertEquals(first.partition(), second.partition());
    }

    @Test
    public void subscribes() throws Exception {
        // The test relies on this record being more than one second old by the time the new
        // subscriber reads from the earliest offset, so it is skipped.
        publisher.publish(new Expired());
        // An anonymous subclass has a class name that no subscription maps, so it is never
        // delivered.
        publisher.publish(new Plain() { });
        Plain plain = new Plain();
        plain.text = "plain";
        publisher.publish(plain);
        publisher.publish(new Later());
        subscriptions.fire(new EventSubscription(Plain.class));
        subscriptions.fire(new EventSubscription(Expired.class));
        subscriptions.fire(new EventSubscription(Later.class));
        // The first delivery must be the text-bearing Plain, which proves the two earlier records
        // were skipped.
        assertEquals("plain", RECEIVED.poll(30, SECONDS).text);
        assertNotNull(RECEIVED_ASYNC.poll(30, SECONDS));
        // Read soon after publishing, so it is within its one-second limit, and it reaches the
        // Plain observer because Expired is a Plain.
        publisher.publish(new Expired());
        assertTrue(RECEIVED.poll(30, SECONDS) instanceof Expired);
    }

    /**
     * Serves as both config beans and as the observer that feeds the queues.
     */
    static class Application implements EventStorePublisherConfig, EventStoreSubscriberConfig {

        void on(@Observes Plain event) {
            RECEIVED.add(event);
        }

        void on(@ObservesAsync Later event) {
            RECEIVED_ASYNC.add(event);
        }

        public Properties getKafkaProducerConfig() {
            Properties config = new Properties();
            config.put("bootstrap.servers", BROKER.getBrokersAsString());
            return config;
        }

        public Properties getKafkaConsumerConfig() {
            // Reuses the bootstrap servers; "earliest" lets the group read records published
            // before it subscribed.
            Properties config = getKafkaProducerConfig();
            config.put("group.id", "esk");
            config.put("auto.offset.reset", "earliest");
            return config;
        }
    }

    @TopicName("plain")
    public static class Plain implements EventStoreEvent {

        public String text;
    }

    @EventExpirationSecs(1)
    public static class Expired extends Plain {
    }

    @AsyncEvent
    @TopicName("later")
    public static class Later extends Plain {
    }
}

/**
 * group() always returns "g", so all Ordered events share one partition, while key becomes each
 * record's key.
 */
class Ordered implements EventStoreEvent {

    @EventKey
    private final String key;

    Ordered(String key) {
        this.key = key;
    }

    @EventGroupKey
    String group() {
        return "g";
    }
}
