/*
 * Tests StrategyResourceResolver built on UrlResolverStrategy, using files written to a per-test
 * temporary directory and a loopback HTTP server shared by all tests. Files give their format
 * through their extension. The server's /doc path has no extension, so its format can only come
 * from the content type. The server must be running before any test builds an IRI from base, which
 * the BeforeAll method ensures.
 */
package org.ixlaro.rdf.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BiFunction;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.rdf4j.model.Model;
import org.eclipse.rdf4j.model.util.Values;
import org.eclipse.rdf4j.rio.RDFFormat;
import org.ixlaro.rdf.resolver.api.ResolverStrategy;
import org.ixlaro.rdf.resolver.api.ResourceResolver;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StrategyResourceResolverTest {

    private static HttpServer server;
    private static String base;

    @TempDir
    Path dir;

    private final ResourceResolver resolver = new StrategyResourceResolver(new UrlResolverStrategy());

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/turtle; charset=utf-8");
            // A length of -1 sends no body, because format detection needs only the header.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Returns the file's file: URI string, so each test gets a real IRI that Java can open as a
     * URL.
     */
    private String write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content).toUri().toString();
    }

    @Test
    void resolveResourceParsesAgainstTheResourceIri() throws IOException {
        // The relative IRI <#a> becomes iri#a only if parsing uses the resource IRI as its base,
        // which the assertion checks.
        String iri = write("a.ttl", "<#a> <urn:p> \"x\" .");
        Model model = resolver.resolveResource(iri).orElseThrow();
        assertEquals(1, model.size());
        assertTrue(model.contains(Values.iri(iri + "#a"), Values.iri("urn:p"), Values.literal("x")));
    }

    @Test
    void resolveFormatByFileNameOrContentType() throws IOException {
        assertEquals(Optional.of(RDFFormat.TURTLE), resolver.resolveFormat(write("a.ttl", "")));
        assertEquals(Optional.of(RDFFormat.RDFXML), resolver.resolveFormat(write("a.rdf", "")));
        // Turtle here can only come from the text/turtle content type, even with its charset
        // parameter attached.
        assertEquals(Optional.of(RDFFormat.TURTLE), resolver.resolveFormat(base + "/doc"));
    }

    @Test
    void consumeResourceHandsTheFunctionTheStream() throws IOException {
        String iri = write("a.ttl", "content");
        assertEquals(Optional.of("content"), resolver.consumeResource(Values.iri(iri),
                (format, stream) -> new BufferedReader(new InputStreamReader(stream)).lines().findFirst().get()));
    }

    @Test
    void strategiesAreAskedInOrder() throws IOException {
        ResolverStrategy own = new ResolverStrategy() {
            @Override
            public <R> Optional<R> resolve(String iriString, BiFunction<RDFFormat, InputStream, R> function) {
                // Claims IRIs ending in own.ttl as TriG without reading the file, so a TriG result
                // proves that this strategy was asked before the URL one.
                return iriString.endsWith("own.ttl")
                        ? Optional.of(function.apply(RDFFormat.TRIG, new ByteArrayInputStream(new byte[0])))
                        : Optional.empty();
            }
        };
        ResourceResolver ordered = new StrategyResourceResolver(own, new UrlResolverStrategy());
        assertEquals(Optional.of(RDFFormat.TRIG), ordered.resolveFormat(write("own.ttl", "")));
        // Any other IRI falls through to UrlResolverStrategy, which reads Turtle from the file
        // extension.
        assertEquals(Optional.of(RDFFormat.TURTLE), ordered.resolveFormat(write("url.ttl", "")));
    }

    @Test
    void emptyWhenTheIriCannotBeResolved() throws IOException {
        assertEquals(Optional.empty(), resolver.resolveFormat(dir.resolve("missing.ttl").toUri().toString()));
        // No server context matches this path, so the server answers 404 and the URL connection
        // throws FileNotFoundException, which the strategy turns into an empty result.
        assertEquals(Optional.empty(), resolver.resolveFormat(base + "/missing.ttl"));
        // No URL handler exists for urn, so the URL constructor fails and the strategy returns
        // empty.
        assertEquals(Optional.empty(), resolver.resolveFormat("urn:x"));
        // The file exists, but neither its content type nor its file name maps to an RDF format.
        assertEquals(Optional.empty(), resolver.resolveFormat(write("a.xyz", "")));
    }

    @Test
    void unparsableDocumentThrows() throws IOException {
        String iri = write("bad.ttl", "not turtle");
        // A parse failure must surface as an exception rather than an empty result, which keeps
        // bad content distinct from a missing resource.
        assertThrows(RuntimeException.class, () -> resolver.resolveResource(iri));
    }
}
