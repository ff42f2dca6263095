import java.io.IOException;
import java.util.Optional;

import org.eclipse.rdf4j.rio.RDFFormat;
import org.ixlaro.rdf.resolver.StrategyResourceResolver;
import org.ixlaro.rdf.resolver.UrlResolverStrategy;
import org.ixlaro.rdf.resolver.api.ResourceResolver;

/**
 * Resolves each IRI given on the command line and prints its RDF format and the statements
 * of its model, one a line, or that the IRI could not be resolved.
 */
public class ResolveExample {

    public static void main(String[] args) throws IOException {
        // Only IRIs that Java can open as a URL resolve here; any other IRI prints as not
        // resolved.
        ResourceResolver resolver = new StrategyResourceResolver(new UrlResolverStrategy());
        for (String iri : args) {
            Optional<RDFFormat> format = resolver.resolveFormat(iri);
            if (format.isEmpty()) {
                System.out.println(iri + ": could not be resolved");
                continue;
            }
            System.out.println(iri + ": " + format.get().getName());
            // The resource is resolved a second time here, so one that vanished after the format
            // check prints its format and no statements.
            resolver.resolveResource(iri).ifPresent(model -> model.forEach(statement ->
                    System.out.println("  " + statement)));
        }
    }
}
