/*
 * Turns a caller-chosen bit mask into page rendering settings. The caller ORs the RENDER_* flags
 * into one int, and Input.renderConfig tests each bit and passes the result to RenderParams.
 * RenderParams keeps exactly one RenderConfig per category: content, annotations, template page
 * and seals. Input also carries the clip, DPI, scale and the hide and only annotation lists for a
 * single page. RenderParams stays null until renderConfig is called, and each call replaces it
 * wholesale.
 */
package com.dorvador.ofdview.document.cmd;

import com.dorvador.ofdview.document.models.AType;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部传入接口。用于设置渲染模式
 */
public class Render {

	/**
	 * 通过掩码控制renderConfig变量。
	 * 各个渲染项位掩码组合为终决定
	 */
	public static final int RENDER_CONTENTS 	= 0x01 << 0;
	/**
	 * Each flag owns one distinct bit (1, 2, 4, 8), so they can be OR-ed freely; for example
	 * RENDER_CONTENTS | RENDER_TEMPLATE gives 0x09.
	 */
	public static final int RENDER_ANNOTATIONS 	= 0x01 << 1;
	public static final int RENDER_SIGNATURES 	= 0x01 << 2;
	public static final int RENDER_TEMPLATE 	= 0x01 << 3;

	/**
	 * 单页的输入
	 *
	 */
	public static class RenderPage
	{
		/**
		 * 单页渲染的输入参数
		 */
		public final static class Input
		{
			/**
			 * 启用部分渲染
			 */
			public boolean PartialRender;

			/**
			 * ARGB
			 */
			private String DIBFormat;

			/**
			 * 裁剪信息
			 */
			private int Clip[];

			/**
			 * 屏幕DPI
			 */
			public int DPI;

			/**
			 * 整个页面的缩放系数
			 */
			private float Scale;

			/**
			 * 渲染参数，由renderConfig生成
			 */
			private RenderParams RenderParams;

			/**
			 * 隐藏的注释列表
			 */
			private List<AType> HidenAnnots;

			/**
			 * 仅渲染的注释列表
			 */
			private List<AType> OnlyAnnots;

			/**
			 *
			 * @param Clip 裁剪信息
			 * @param DPI 屏幕DPI
			 * @param Scale 缩放系数
			 * @param HidenAnnots 隐藏列表
			 * @param OnlyAnnots 仅渲染列表
			 */
			public Input(int Clip[], int DPI, float Scale, List<AType> HidenAnnots, List<AType> OnlyAnnots)
			{
				// Pixel format and partial rendering are fixed here rather than taken as
				// arguments; PartialRender is public and can be changed afterwards, DIBFormat
				// cannot be changed from outside this class.
				this.DIBFormat = "ARGB";
				this.PartialRender = true;

				// The array and both lists are stored by reference, so later changes the caller
				// makes to them are seen through this Input; null arguments are kept as given.
				this.Clip = Clip;
				this.DPI = DPI;
				this.Scale = Scale;

				this.HidenAnnots = HidenAnnots;
				this.OnlyAnnots = OnlyAnnots;
			}

			/**
			 * 根据RENDER_*掩码生成渲染参数
			 * @param RenderContent 渲染内容掩码
			 */
			public void renderConfig(int RenderContent) {
				// A new RenderParams is built on every call, so earlier settings are dropped.
				// Example: 0x05 sets content and seals to render and annotations and template to
				// remaining, while 0 turns all four off; bits above 0x08 are ignored.
				RenderParams = new RenderParams();
				RenderParams.renderContent((RenderContent & RENDER_CONTENTS) != 0);
				RenderParams.renderAnnot((RenderContent & RENDER_ANNOTATIONS) != 0);
				RenderParams.renderTemplate((RenderContent & RENDER_TEMPLATE) != 0);
				RenderParams.renderSeal((RenderContent & RENDER_SIGNATURES) != 0);
			}

			/**
			 * 渲染配置
			 */
			public static final class RenderParams
			{
				/**
				 * 是否需要渲染document的注释
				 */
				public List<RenderConfig> RenderAnnot;

				/**
				 * 是否需要渲染document的内容
				 */
				public List<RenderConfig> RenderObject;

				/**
				 * 是否需要渲染模板页
				 */
				public List<RenderConfig> RenderTemplatepage;

				/**
				 * 是否需要渲染签章
				 */
				public List<RenderConfig> RenderSeal;

				public RenderParams()
				{
					RenderAnnot = new ArrayList<RenderConfig>();
					RenderObject = new ArrayList<RenderConfig>();
					RenderTemplatepage = new ArrayList<RenderConfig>();
					RenderSeal = new ArrayList<RenderConfig>();
				}

				/**
				 * 根据renderType设定renderAnnot下RenderConfig的flag
				 *
				 * @param renderType    渲染标志
				 */
				public void renderAnnot(boolean renderType) {
					// Clearing first keeps the list at exactly one entry however often this is
					// called; the three sibling methods follow the same pattern.
					this.RenderAnnot.clear();
					RenderConfig md = new RenderConfig();
					if (renderType) {
						md.IsRender = true;
						md.IsRemaining = false;
					} else {
						md.IsRender = false;
						md.IsRemaining = true;
					}
					this.RenderAnnot.add(md);
				}

				/**
				 * 根据renderType设定renderContent下RenderConfig的flag
				 *
				 * @param renderType    渲染标志
				 */
				public void renderContent(boolean renderType) {
					this.RenderObject.clear();
					RenderConfig md = new RenderConfig();
					if (renderType) {
						md.IsRender = true;
						md.IsRemaining = false;
					} else {
						md.IsRender = false;
						md.IsRemaining = true;
					}
					this.RenderObject.add(md);
				}

				/**
				 * 根据renderType设定renderSeal下RenderConfig的flag
				 *
				 * @param renderType    渲染标志
				 */
				public void renderSeal(boolean renderType) {
					this.RenderSeal.clear();
					RenderConfig md = new RenderConfig();
					if (renderType) {
						md.IsRender = true;
						md.IsRemaining = false;
					} else {
						md.IsRender = false;
						md.IsRemaining = true;
					}
					this.RenderSeal.add(md);
				}

				/**
				 * 根据renderType设定renderTemplatepage下RenderConfig的flag
				 *
				 * @param renderType    渲染标志
				 */
				public void renderTemplate(boolean renderType) {
					this.RenderTemplatepage.clear();
					RenderConfig md = new RenderConfig();
					if (renderType) {
						md.IsRender = true;
						md.IsRemaining = false;
					} else {
						md.IsRender = false;
						md.IsRemaining = true;
					}
					this.RenderTemplatepage.add(md);
				}
			}

			/**
			 * 单个渲染对象的渲染配置
			 */
			public static final class RenderConfig
			{
				/**
				 * The render* methods always set IsRemaining to the opposite of IsRender; they
				 * leave RenderFlag, ID and Type at their defaults.
				 */
				public boolean IsRemaining;
				public boolean IsRender;
				public int RenderFlag;
				List<Long> ID;
				List<String> Type;

				public RenderConfig()
				{
					// ID and Type start as empty lists, never null.
					ID = new ArrayList<Long>();
					Type = new ArrayList<String>();
				}
			}
		}
	}
}
