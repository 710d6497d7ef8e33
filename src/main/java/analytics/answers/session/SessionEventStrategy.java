package analytics.answers.session;

/**
 * Declares no members; it compiles only while the interface has no abstract methods.
 */
public class SessionEventStrategy implements b0.a.a.a.p.d.a<FabricEvent> {
}
