package resources;

/**
 * The resource ids of the SBP B2B forms and attachments' views under the name the code reads them by; the ids are those of
 * {@link app.resources.ResourceIds}, which this class extends.
 */
public abstract class Ids extends app.resources.ResourceIds {
}
