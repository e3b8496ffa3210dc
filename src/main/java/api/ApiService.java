package api;

/**
 * The MobileAPI calls made through Retrofit (paths relative to api_base_url). The backend stand-in serves the
 * same paths.
 */
public interface ApiService {

    // Reports (company performance, daily MOFA report)

    // Groups (add group: embassies, packages, the new group)

    // Mutamers (add mutamer, relations)

}
