package org.ixlaro.rdf.resolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.rdf4j.rio.RDFFormat;
import org.ixlaro.rdf.resolver.api.ResolverStrategy;
import org.ixlaro.rdf.resolver.api.ResourceResolver;

/**
 * A {@link ResourceResolver} that resolves RDF resources through a sequence of
 * {@link ResolverStrategy} objects.
 *
 * <p>The strategies are asked in the order they were given, and the first one that resolves
 * the IRI gives the result.</p>
 */
public class StrategyResourceResolver implements ResourceResolver {

    private final List<ResolverStrategy> strategies;

    /**
     * Creates a resolver that asks the given strategies in order.
     *
     * @param strategies The strategies to ask, first to last.
     */
    public StrategyResourceResolver(ResolverStrategy... strategies) {
        // List.of copies the array and throws NullPointerException on a null strategy; with no
        // strategies every lookup is empty.
        this.strategies = List.of(strategies);
    }

    /**
     * Asks each strategy in turn to resolve the RDF resource identified by the specified IRI
     * and returns the first non-empty result.
     *
     * @param iriString The IRI of the RDF resource to resolve.
     * @param function A {@link BiFunction} that processes the resource's stream and returns a result.
     * @param <R> The type of the result returned by the function.
     * @return An {@link Optional} containing the result of the first strategy that resolves the IRI,
     *         or an empty {@link Optional} if none does.
     * @throws IOException if a strategy fails with an I/O error.
     */
    @Override
    public <R> Optional<R> consumeResource(String iriString, BiFunction<RDFFormat, InputStream, R> function)
            throws IOException {
        for (ResolverStrategy strategy : strategies) {
            // An IOException from a strategy ends the loop, so later strategies are not asked.
            Optional<R> result = strategy.resolve(iriString, function);
            // An empty result lets the next strategy try, even one a strategy returns after
            // already applying the function, so the function may run more than once.
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }
}
