package richtext;

public class TextRun {
}
