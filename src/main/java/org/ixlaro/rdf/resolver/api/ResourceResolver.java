package org.ixlaro.rdf.resolver.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Model;
import org.eclipse.rdf4j.rio.RDFFormat;
import org.eclipse.rdf4j.rio.Rio;

/**
 * The {@code ResourceResolver} interface provides methods to resolve RDF resources
 * based on their IRIs. This interface enables users
 * to consume resources in various RDF formats or retrieve them as parsed models.
 *
 * <p>Implementations of this interface should handle the retrieval of RDF resources,
 * manage their formats, and provide functionality to apply custom logic through a
 * consumer function that processes the retrieved data.</p>
 *
 * <p>This interface also includes default methods for parsing resources into models
 * and resolving their formats, leveraging the functional capabilities of the interface.</p>
 */
public interface ResourceResolver {

    /**
     * Resolves an RDF resource identified by the specified IRI and applies the provided
     * function to its stream in a supported RDF format.
     *
     * <p>The function provided should accept the RDF format of the resource and the
     * input stream containing the resource's data. The function can process the data
     * and return a result of type {@code R}.</p>
     *
     * @param iriString The IRI of the RDF resource to resolve.
     * @param function A {@link BiFunction} that processes the resource's stream and returns a result.
     * @param <R> The type of the result returned by the function.
     * @return An {@link Optional} containing the result produced by the function, or an empty
     *         {@link Optional} if the resource could not be resolved.
     * @throws IOException if an I/O error occurs while resolving the resource.
     * @see org.eclipse.rdf4j.model.IRI
     * @see java.util.function.BiFunction
     */
    <R> Optional<R> consumeResource(String iriString, BiFunction<RDFFormat, InputStream, R> function)
            throws IOException;

    /**
     * Resolves an RDF resource identified by the specified IRI and applies the provided
     * function to its stream in a supported RDF format.
     *
     * @param iri The IRI of the RDF resource to resolve.
     * @param function A {@link BiFunction} to process the resolved resource.
     * @param <R> The type of the result returned by the function.
     * @return An {@link Optional} containing the result produced by the function, or an empty
     *         {@link Optional} if the resource could not be resolved.
     * @throws IOException if an I/O error occurs while resolving the resource.
     * @see org.eclipse.rdf4j.model.IRI
     */
    default <R> Optional<R> consumeResource(IRI iri, BiFunction<RDFFormat, InputStream, R> function)
            throws IOException {
        // Delegates to the string overload, so implementations only need the string form; a null
        // IRI fails here with a NullPointerException before any resolution.
        return consumeResource(iri.stringValue(), function);
    }


    /**
     * Resolves the RDF format of the resource identified by the specified IRI.
     *
     * <p>This method returns the {@link RDFFormat} of the resource without reading its stream.</p>
     *
     * @param iriString The IRI of the RDF resource whose format is to be resolved.
     * @return An {@link Optional} containing the {@link RDFFormat} of the resource,
     *         or an empty {@link Optional} if the resource could not be resolved.
     * @throws IOException if an I/O error occurs while resolving the resource.
     * @see RDFFormat
     */
    default Optional<RDFFormat> resolveFormat(String iriString) throws IOException {
        // The function ignores the stream and never closes it, so any stream the implementation
        // opened stays open unless the implementation closes it after the function returns.
        return this.consumeResource(iriString, (format, stream) -> format);
    }

    /**
     * Resolves the RDF format of the resource identified by the specified IRI.
     *
     * @param iri The IRI of the RDF resource whose format is to be resolved.
     * @return An {@link Optional} containing the {@link RDFFormat} of the resource,
     *         or an empty {@link Optional} if the resource could not be resolved.
     * @throws IOException if an I/O error occurs while resolving the resource.
     * @see org.eclipse.rdf4j.model.IRI
     */
    default Optional<RDFFormat> resolveFormat(IRI iri) throws IOException {
        // Same result as the string overload for the IRI's string value.
        return resolveFormat(iri.stringValue());
    }

    /**
     * Resolves and parses the RDF resource identified by the given IRI into a {@link Model}.
     *
     * <p>This method retrieves the content of the resource and converts it into an RDF model.
     * The stream is closed afterwards; I/O errors while parsing or closing it are rethrown
     * as {@link RuntimeException}.</p>
     *
     * @param iriString The IRI of the RDF resource to resolve and parse.
     * @return An {@link Optional} containing the {@link Model} of the resource,
     *         or an empty {@link Optional} if the resource could not be resolved.
     * @throws IOException if an I/O error occurs while resolving the resource.
     * @see org.eclipse.rdf4j.model.Model
     */
    default Optional<Model> resolveResource(String iriString) throws IOException {
        // Returns empty, without calling the function, only when consumeResource does; a parse
        // failure surfaces as a RuntimeException instead.
        return consumeResource(iriString, (format, stream) -> {
            try {
                // The IRI string doubles as the base URI, so relative IRIs in the document resolve
                // against the resource's own location.
                return Rio.parse(stream, iriString, format);
            } catch (IOException e) {
                // BiFunction cannot throw checked exceptions, so parse I/O errors are wrapped;
                // callers see them as RuntimeException, never as the method's declared
                // IOException.
                throw new RuntimeException(e);
            } finally {
                // Runs after a successful parse and after a failure alike, so the stream is closed
                // exactly once on every path through the function.
                try {
                    stream.close();
                } catch (IOException e) {
                    // If parsing already threw, this exception replaces the parse error, and the
                    // original cause is lost.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Resolves and parses the RDF resource identified by the given IRI into a {@link Model}.
     *
     * @param iri The IRI of the RDF resource to resolve and parse.
     * @return An {@link Optional} containing the {@link Model} of the resource,
     *         or an empty {@link Optional} if the resource could not be resolved.
     * @throws IOException if an I/O error occurs while resolving the resource.
     * @see org.eclipse.rdf4j.model.IRI
     */
    default Optional<Model> resolveResource(IRI iri) throws IOException {
        // Delegates to the string overload; the IRI's string value becomes both the lookup key and
        // the parse base URI.
        return resolveResource(iri.stringValue());
    }

}
