package net.gallevex.esk.control;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import net.gallevex.esk.entity.EventSubscription;

/**
 * Event listener observing event subscriptions and subscribing for the event's topic
 * after a delay of one second.
 */
public class EventSubscriptionListener {

    /**
     * Instance defers lookup until the scheduled task executes.
     */
    @Inject
    private Instance<EventStoreSubscriber> subscriber;

    @Resource
    private ManagedScheduledExecutorService mses;

    /**
     * Subscription runs on the managed executor one second later, so the observer returns at once;
     * the subscriber is resolved only when the task runs.
     */
    public void subscribeForEvent(@Observes EventSubscription event) {
        mses.schedule(() -> subscriber.get().subscribeForTopic(event.getEventClass()), 1, TimeUnit.SECONDS);
    }
}
