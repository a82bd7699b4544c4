/*
 * One callback per chosen action; implementers decide how to carry it out.
 */
package unnamed;

/**
 * Receives the action chosen with the trip management buttons.
 */
public interface TripActionDelegate
{
    void onTripAction(TripAction tripAction);
}
