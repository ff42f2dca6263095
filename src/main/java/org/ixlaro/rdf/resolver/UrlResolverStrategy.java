package org.ixlaro.rdf.resolver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.rdf4j.rio.RDFFormat;
import org.eclipse.rdf4j.rio.Rio;
import org.ixlaro.rdf.resolver.api.ResolverStrategy;

/**
 * A {@link ResolverStrategy} that resolves IRIs which Java can open as a {@link URL},
 * such as {@code file:}, {@code jar:}, {@code http:} and {@code https:} IRIs.
 *
 * <p>The RDF format is the one known for the connection's content type, or else the one
 * known for the IRI's file name. The stream is closed after the function returns.</p>
 */
public class UrlResolverStrategy implements ResolverStrategy {

    /**
     * Opens the resource at the specified IRI and applies the given function to its RDF format
     * and stream.
     *
     * @param iriString The IRI of the RDF resource to resolve.
     * @param function The function to apply to the RDF format and the input stream of the resource.
     * @param <R> The type of the result produced by applying the function.
     * @return An {@link Optional} containing the result of applying the function, or an empty
     *         {@link Optional} if the IRI is no URL that Java can open, the resource does not exist,
     *         or its RDF format cannot be told.
     * @throws IOException If any other I/O error occurs while opening or reading the resource.
     */
    @Override
    public <R> Optional<R> resolve(String iriString, BiFunction<RDFFormat, InputStream, R> function)
            throws IOException {
        URL url;
        try {
            // Schemes with no URL handler, such as urn:, give an empty result, not an error.
            url = new URL(iriString);
        } catch (MalformedURLException e) {
            return Optional.empty();
        }
        URLConnection connection = url.openConnection();
        // A missing file or an HTTP 404 throws FileNotFoundException here, before any format is
        // looked up.
        try (InputStream stream = connection.getInputStream()) {
            Optional<RDFFormat> format = Optional.ofNullable(connection.getContentType())
                    .flatMap(Rio::getParserFormatForMIMEType)
                    .or(() -> Rio.getParserFormatForFileName(url.getPath()));
            // The stream is open only while the function runs and is closed when it returns.
            return format.map(rdfFormat -> function.apply(rdfFormat, stream));
        } catch (FileNotFoundException e) {
            return Optional.empty();
        }
    }
}
