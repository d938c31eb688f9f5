package richtext;

public class Line2 {
}
