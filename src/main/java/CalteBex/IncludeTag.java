/*
 * Tag that copies a file's bytes unchanged into the current output stream. The constructor reads
 * the tag name, the root path and the file attribute. process wraps includeFile between beginTag
 * and endTag and records any error before rethrowing it. includeFile resolves the path, by tilde
 * expansion or root prefix and then general resolution, and streams the file.
 */
package CalteBex;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class IncludeTag implements Tag {
    static final TagSpec TAG_SPEC = new TagSpec("includec", "rsb:includec", "api:includec", "arc:includec");
    private String name = null;
    private TagConfig config;
    private AttributeValue fileSource;
    private String rootPath = null;

    public IncludeTag(TagConfig config) throws TagException {
        this.config = config;
        this.name = TAG_SPEC.resolveName(config);
        this.rootPath = this.config.context.rootPath;
        Enumeration it = this.config.attributes.elements();

        while (it.hasMoreElements()) {
            TagAttribute attr = (TagAttribute) it.nextElement();
            String key = attr.getName();
            String value = attr.getValue();
            // Accepts any attribute whose lowercase name begins with "file" or "document". When
            // several are given, the last one read sets fileSource.
            if (!key.toLowerCase().startsWith("file") && !key.toLowerCase().startsWith("document")) {
                throw new TagException(this.getName(), "Unknown attribute " + key + ".", this.config);
            }

            this.fileSource = new AttributeValue(value, this.config);
        }
    }

    @Override
    public void process(HttpContext context) throws ConnectorException {
        context.setPosition(this.config.position);
        context.beginTag(this);

        try {
            includeFile(this, context);
        } catch (ConnectorException e) {
            context.recordError(this, e);
            throw e;
        } finally {
            // endTag runs on success and on failure, so every beginTag is paired.
            context.endTag(this);
        }
    }

    public static void includeFile(IncludeTag tag, HttpContext context) throws ConnectorException {
        OutputStream outStream = context.getOutputStream();
        // With no output stream, or with a null or empty path, nothing is read and no error is
        // raised.
        if (outStream != null) {
            String inpath = tag.fileSource.evaluate(context);
            try {
                if (inpath != null && !inpath.equals("")) {
                    String root = tag.rootPath;
                    // A path containing '~' is tilde-expanded and the root path is not
                    // applied. Otherwise a non-null root is combined with the path.
                    if (inpath.indexOf('~') != -1) {
                        inpath = RequestParams.expandTilde(context, inpath);
                    } else if (root != null) {
                        inpath = RequestParams.applyRoot(context, root, inpath);
                    }

                    inpath = RequestParams.resolvePath(context, inpath).path;
                    InputStream inStream = null;
                    try {
                        inStream = (new FileOpener(context)).open(inpath, "r", false);
                        byte[] buffer = new byte[10240];
                        int chunk = 0;
                        // Copies in 10240-byte chunks and writes only the bytes actually read in
                        // each pass.
                        while ((chunk = inStream.read(buffer, 0, buffer.length)) > 0) {
                            outStream.write(ByteArrays.slice(buffer, 0, chunk));
                        }
                    } finally {
                        // Close errors are swallowed, so they never replace an error from the copy
                        // loop.
                        try {
                            if (inStream != null) {
                                inStream.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                // Failures from path handling, opening or copying are all rethrown as TagException
                // that carries the path.
                throw new TagException(tag.getName(), "Could not include file " + inpath + ". " + Diagnostics.describe(e), tag.config);
            }
        }
    }

    public String getName() {
        return this.name;
    }
}
