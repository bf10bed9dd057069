/*
 * Takes tokens one at a time and turns each into a node that n appends through a().T. Start tags
 * that are not self-closing are also added to the list e. An end tag removes entries from e down
 * to the nearest element with a matching name, so the contents of e follow tag nesting.
 */
package t5;

import java.io.Reader;

import s5.p_2;
import s5.q_2;

public class n_2 extends m_2 {
  @Override public f_2 b() {
    return f_2.d;
  }

  @Override public void c(Reader input, String baseUri, g_2 errors) {
    super.c(input, baseUri, errors);
    // d is added to e before any token is handled.
    e.add(d);
    d.H0().m(s5.g_2.a_2.a_3.xml);
  }

  @Override public boolean e(i_2 token) {
    // start tag, end tag, doctype, comment, character, eof
    switch (token.a) {
      case StartTag:
        j(token.e());
        break;
      case EndTag:
        o(token.d());
        break;
      case Comment:
        l(token.b());
        break;
      case Character:
        k(token.a());
        break;
      case Doctype:
        m(token.c());
        break;
      case EOF:
        break;
      default:
        q5.d_2.a("Unexpected token type: " + token.a);
    }
    // Every token type, EOF included, returns true.
    return true;
  }

  public s5.i_2 j(i_2.h_2 startTag) {
    h_2 tag = h_2.m(startTag.A(), h);
    h.b(startTag.j);
    s5.i_2 element = new s5.i_2(tag, f, startTag.j);
    n(element);
    // A self-closing tag is never added to e, so no end tag is needed to remove it.
    if (startTag.z()) {
      if (!tag.f())
        tag.k();
    } else {
      e.add(element);
    }
    return element;
  }

  public void k(i_2.c_2 characterToken) {
    String data = characterToken.q();
    s5.m_2 node = characterToken.f() ? new s5.d_2(data) : new p_2(data);
    n(node);
  }

  public void l(i_2.d_2 commentToken) {
    s5.e_2 comment = new s5.e_2(commentToken.p());
    s5.l_2 insert = comment;
    if (commentToken.c) {
      // When the token's c flag is set and V() holds, the result of T() replaces the comment,
      // unless it is null.
      if (commentToken.c && comment.V()) {
        q_2 decl = comment.T();
        if (decl != null)
          insert = decl;
      }
    }
    n(insert);
  }

  public void m(i_2.e_2 doctypeToken) {
    s5.h_2 doctypeNode = new s5.h_2(h.c(doctypeToken.p()), doctypeToken.r(), doctypeToken.s());
    doctypeNode.U(doctypeToken.q());
    n(doctypeNode);
  }

  public final void n(s5.m_2 child) {
    a().T(child);
  }

  /** Pops elements off the stack up to the last instance of provided tag name */
  public final void o(i_2.g_2 endTag) {
    String elName = h.c(endTag.b);
    s5.i_2 firstFound = null;

    // Searches from the end so the most recent match is chosen; an end tag with no match leaves e
    // unchanged.
    for (int pos = e.size() -1; pos >= 0; pos--) {
      s5.i_2 next = e.get(pos);
      if (next.v().equals(elName)) {
        firstFound = next;
        break;
      }
    }
    if (firstFound == null)
      return; // not found, skip

    // Removes from the end through firstFound inclusive: with e holding root, a, b, c, an end tag
    // b removes c and b.
    for (int pos = e.size() -1; pos >= 0; pos--) {
      s5.i_2 next = e.get(pos);
      e.remove(pos);
      if (next == firstFound)
        break;
    }
  }
}
