package org.ixlaro.rdf.resolver.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.rdf4j.rio.RDFFormat;

/**
 * Defines the strategy for resolving RDF resources based on IRIs. Implementations of this interface
 * should provide a method to resolve a resource by its IRI into a specified output using a given mapping
 * function.
 *
 * <p>Implementing classes should determine the RDF format of the resource and apply the provided
 * function to that format and the resource's input stream.</p>
 *
 * <p>This interface leverages functional programming concepts to allow flexible resolution and
 * transformation of RDF data.</p>
 */
@FunctionalInterface
public interface ResolverStrategy {

    /**
     * Resolves an RDF resource identified by the specified IRI and applies the given function
     * to the stream of the resource in the specified RDF format.
     *
     * @param iriString The IRI (Internationalized Resource Identifier) of the RDF resource to resolve.
     * @param function The function to apply to the RDF data. The first parameter is the
     *                 RDF format of the resource, and the second parameter is the input stream of the resource.
     * @param <R> The type of the result produced by applying the function.
     * @return An {@link Optional} containing the result of applying the function,
     *         or an empty {@link Optional} if the resource could not be resolved.
     * @throws IOException If an I/O exception occurs during resource resolution.
     */
    <R> Optional<R> resolve(String iriString, BiFunction<RDFFormat, InputStream, R> function) throws IOException;
}
