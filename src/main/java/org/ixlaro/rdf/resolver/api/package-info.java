/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package org.ixlaro.rdf.resolver.api;

import javax.annotation.ParametersAreNonnullByDefault;
