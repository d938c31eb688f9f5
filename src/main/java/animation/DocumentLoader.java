/*
 * load either produces a Document or fails with an IOException.
 */
package animation;

import com.dorvador.ofdview.document.Document;

import java.io.IOException;

/**
 * 文档加载接口
 */
public interface DocumentLoader {

    Document load() throws IOException;

}
