package crush.client;

import com.squareup.otto.Bus;

import crush.model.Model;

/**
 * An interface that provides access to the objects available at any application level.
 */
public interface CrushComponent {


    /**
     * Shared bus for status and model events.
     */
    public Bus bus();


    public Model model();


    public SubscriptionReader subscriptionReader();


    /**
     * Further objects shared at application level.
     */
    public Synchronizer synchronizer();


    public ConnectionMaster connectionMaster();


    public Client client();

}
